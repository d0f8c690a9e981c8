#!/usr/bin/env python3
"""Finds the files that don't compile yet and writes them as the exclude list of pom.xml.

Repeats javac over src/main/java and stubs/ (R from the last `mvn -B compile`), dropping every file with an error,
until the rest compiles; the dropped files become the maven-compiler-plugin excludes. usage: tools/excludes.py"""
import os, re, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
roots = ["src/main/java", "stubs"]
files = sorted(os.path.join(d, f) for r in roots for d, _, fs in os.walk(r) for f in fs
               if f.endswith(".java") and not re.search(r"\.\d+\.java$", f))
gen = [os.path.join(d, f) for d, _, fs in os.walk("target/generated-sources/r") for f in fs if f.endswith(".java")]
cp = "target/classes:" + open("target/classpath.txt").read().strip()
out = tempfile.mkdtemp()
keep, dropped = list(files), []
while True:
    with open(out + "/files", "w") as f:
        f.write("\n".join(keep + gen))
    r = subprocess.run(["javac", "-d", out, "-cp", cp, "-encoding", "UTF-8", "-nowarn", "-Xmaxerrs", "100000",
                        "-XDshould-stop.ifError=FLOW", "-proc:none", "-implicit:none", "@" + out + "/files"],
                       capture_output=True, text=True)
    bad = {m for m in re.findall(r"^(\S+\.java):\d+: error", r.stderr, re.M)}
    bad = {os.path.relpath(b) for b in bad}
    if not bad:
        if r.returncode:
            sys.exit("javac failed:\n" + r.stderr[-3000:])
        break
    if not bad & set(keep):
        sys.exit("errors outside the sources:\n" + r.stderr[-3000:])
    dropped += sorted(bad & set(keep))
    keep = [k for k in keep if k not in bad]
    print(f"{len(keep)} compile, {len(dropped)} dropped", file=sys.stderr)
pieces = sorted(os.path.join(d, f) for d, _, fs in os.walk("src/main/java") for f in fs if re.search(r"\.\d+\.java$", f))
rel = sorted({os.path.relpath(p, next(r for r in roots if p.startswith(r + "/"))) for p in dropped + pieces})
pom = open("pom.xml").read()
lines = "\n".join(f"            <exclude>{p}</exclude>" for p in rel)
pom = re.sub(r"(<excludes>\n).*?(\n\s*</excludes>)", lambda m: m.group(1) + lines + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print(f"{len(keep)} files compile; {len(rel)} excluded")
