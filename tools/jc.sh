#!/bin/sh
# Compile check while classes are being written: javac over every source of src/main/java and stubs/ (the exclude
# list ignored; the CreateWorkorder.N pieces left out) into OUTDIR, with R regenerated from the current res.
# Needs one `mvn -B compile` first (target/classpath.txt, target/aapt-args.txt, the AAR classes in target/classes).
# usage: tools/jc.sh OUTDIR     errors go to OUTDIR/errors.txt; prints the count of files with errors
set -u
cd "$(dirname "$0")/.."
OUT=$1; rm -rf "$OUT/r" "$OUT/classes"; mkdir -p "$OUT/r" "$OUT/classes"
# shellcheck disable=SC2046
aapt package -f -m --auto-add-overlay $(cat target/aapt-args.txt) -J "$OUT/r" > "$OUT/aapt.txt" 2>&1 || { cat "$OUT/aapt.txt"; exit 1; }
{ find src/main/java stubs "$OUT/r" -name '*.java' ! -name '*.[0-9]*.java'
  find target/generated-sources/r -name '*.java' ! -name R.java; } > "$OUT/files"
CP=$(find target/classes -maxdepth 0):$(cat target/classpath.txt)
javac -d "$OUT/classes" -cp "$CP" -encoding UTF-8 -nowarn -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW \
  -proc:none -implicit:none @"$OUT/files" > "$OUT/errors.txt" 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error' "$OUT/errors.txt" | cut -d: -f1 | sort | uniq -c | sort -rn > "$OUT/files-with-errors.txt"
echo "$(wc -l < "$OUT/files-with-errors.txt") files with errors, $(grep -c ': error' "$OUT/errors.txt") errors (see $OUT/errors.txt)"
