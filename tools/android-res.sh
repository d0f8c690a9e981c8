#!/bin/sh
# Android part of the Maven build (phase generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# jetifies those still on android.support, runs Debian's aapt over the app's and the libraries' res (R.java for the
# app, EXTRA_R_PACKAGES and every library package; target/resources.ap_), puts the AAR classes into target/classes
# and writes Robolectric's test_config.properties.
# usage: android-res.sh BASEDIR BUILD_DIR APP_PACKAGE [JETIFIER_CLASSPATH]
set -eu
BASE=$1; OUT=$2; PKG=$3; JETIFIER_CP=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
MAIN=$OUT/aar/main; ALL=$OUT/aar/all
GEN=$OUT/generated-sources/r; ASSETS=$OUT/merged-assets
rm -rf "$GEN" "$ASSETS"; mkdir -p "$GEN" "$ASSETS" "$OUT/classes" "$OUT/test-classes/com/android/tools"

unzip_to() { unzip -qo "$1" -d "$2" 2>/dev/null || python3 -m zipfile -e "$1" "$2"; }
extract() { # jar -> dir, without META-INF
  unzip -qo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || python3 -c 'import sys,zipfile;z=zipfile.ZipFile(sys.argv[1]);[z.extract(n,sys.argv[2]) for n in z.namelist() if not n.startswith("META-INF/")]' "$1" "$2"
}

for f in "$MAIN"/*.aar "$ALL"/*.aar; do
  [ -f "$f" ] || continue; d=${f%.aar}
  case "$f" in "$ALL"/*) [ -f "$MAIN/$(basename "$f")" ] && continue;; esac
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip_to "$f" "$d"
  # an AAR still compiled against android.support is rewritten to androidx with Jetifier
  if [ -n "$JETIFIER_CP" ] && [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -aq 'android/support/\(v4\|v7\|design\)/'; then
    case "$f" in *androidx.*) ;; *)
      echo "android-res: jetifying $(basename "$f")"
      java -cp "$JETIFIER_CP" "$BASE/tools/Jetify.java" "$f" "$d.jetified.aar"
      rm -rf "$d"; mkdir -p "$d"; unzip_to "$d.jetified.aar" "$d"; rm -f "$d.jetified.aar";;
    esac
  fi
done

RES="-S $BASE/src/main/res"; PKGS=""
for d in "$MAIN"/*/; do
  d=${d%/}; [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ]; then
    # aapt 1 rejects <id name=x/>, format= on android: attrs, and forward @id/ refs (aapt2-isms)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" ! -path '*/values*' -name '*.xml' -exec sed -i -E -e 's#"@id/#"@+id/#g' {} +
    RES="$RES -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS="$PKGS:$p"
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"
  [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$OUT/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$OUT/classes"; done
done
# AARs only on the test class path (androidx.test:monitor, espresso-idling-resource)
for d in "$ALL"/*/; do
  d=${d%/}; [ -f "$MAIN/$(basename "$d").aar" ] && continue
  [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$OUT/test-classes"
done
# apklibs (source-form libraries): sources join the generated source root, res and package join aapt
for f in "$OUT"/apklib/*.apklib; do
  [ -f "$f" ] || continue; d=${f%.apklib}
  [ -d "$d" ] || { mkdir -p "$d"; unzip_to "$f" "$d"; }
  # android.util.FloatMath is gone since API 23: the WebView variants of PullToRefresh use it
  (cd "$d/src" && find . -name '*.java' ! -name 'PullToRefreshWebView*.java' -exec sh -c 'mkdir -p "$0/$(dirname "$1")" && cp "$1" "$0/$1"' "$GEN" {} \;)
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && PKGS="$PKGS:$p"
done
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"

[ -n "${EXTRA_R_PACKAGES:-}" ] && PKGS="$PKGS:$EXTRA_R_PACKAGES"
ARGS="-M $BASE/src/main/AndroidManifest.xml $RES -A $ASSETS -I $FRAMEWORK ${PKGS:+--extra-packages ${PKGS#:}}"
echo "$ARGS" > "$OUT/aapt-args.txt"   # tools/jc.sh reruns aapt with these
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay $ARGS -J "$GEN" -F "$OUT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_custom_package=$PKG
PROPS
echo "android-res: $(echo "$RES" | grep -o -- '-S' | wc -l) res dirs, R for $PKG$(echo "$PKGS" | tr ':' ' ' | wc -w | sed 's/^/ + /') packages"
