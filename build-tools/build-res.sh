#!/usr/bin/env bash
# Android resource step for the Maven build (run by exec-maven-plugin in the initialize phase,
# after maven-dependency-plugin has unpacked every AAR under target/aars/<repo layout>/).
#  1. unzip each AAR's classes.jar (+ libs/*.jar) into target/classes
#  2. copy each AAR's res/ to target/aar-res/<package>/ (with the API>29 fix-ups)
#  3. one aapt v1 `package` call: app res + all AAR res, R.java for the app and every AAR package,
#     resource APK target/resources.ap_
#  4. write com/android/tools/test_config.properties for Robolectric
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
BASE=${1:?basedir}
APP_PKG=${2:?app package}
T="$BASE/target"
AARS="$T/aars"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
GEN="$T/generated-sources/r"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar-res" "$GEN"
# unzip every AAR that maven-dependency-plugin copied to target/aar-files/<repo layout>/
find "$T/aar-files" -name '*.aar' | sort | while IFS= read -r aar; do
  rel=${aar#"$T/aar-files/"}; dest="$AARS/${rel%.aar}"
  if [ ! -d "$dest" ] || [ "$aar" -nt "$dest" ]; then rm -rf "$dest"; mkdir -p "$dest"; unzip -qo "$aar" -d "$dest"; fi
done
mkdir -p "$T/classes" "$T/aar-res" "$GEN"

res_args=()
pkgs=()
: > "$T/lib-r.list"
# deterministic order
while IFS= read -r m; do
  d=$(dirname "$m")
  pkg=$(grep -o 'package="[^"]*"' "$m" | head -1 | sed 's/package="\(.*\)"/\1/')
  [ -n "$pkg" ] || { echo "no package in $m" >&2; exit 1; }
  if [ ! -f "$d/.classes-unpacked" ] || [ ! -d "$T/classes/META-INF" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' >/dev/null
    done
    touch "$d/.classes-unpacked"
  fi
  has_res=0
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    has_res=1
    out="$T/aar-res/$pkg"
    mkdir -p "$out"
    cp -r "$d/res/." "$out/"
    res_args+=(-S "$out")
  fi
  if [ $has_res = 1 ] || { [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; }; then
    pkgs+=("$pkg")
    [ -s "$d/R.txt" ] && echo "$pkg $d/R.txt" >> "$T/lib-r.list"
  fi
done < <(find "$AARS" -name AndroidManifest.xml -not -path '*/.markers/*' | sort)

# --- fix-ups for attributes/resources newer than the API-29 framework-res.apk -------------------
# (filled in as problems are found; see NOTES.md)
python3 "$HERE/fix-res.py" "$T/aar-res" "$FW"

# --- app res staging: aapt v1 rejects res/navigation ("invalid resource directory name") -------
# navigation graphs are compiled as res/xml, references rewritten, R.navigation aliased below.
APPRES="$T/app-res"
rm -rf "$APPRES"; cp -r "$BASE/src/main/res" "$APPRES"
nav_names=()
for nd in "$APPRES"/navigation*; do
  [ -d "$nd" ] || continue
  xd="$APPRES/xml${nd#"$APPRES/navigation"}"; mkdir -p "$xd"
  for f in "$nd"/*.xml; do
    [ -e "$xd/$(basename "$f")" ] && { echo "clash: $f vs xml/" >&2; exit 1; }
    mv "$f" "$xd/"; nav_names+=("$(basename "$f" .xml)")
  done
  rmdir "$nd"
done
# hand-kept app R.java -> values/public.xml pinning its ids
HAND_R="$BASE/src/main/java/$(echo "$APP_PKG" | tr . /)/R.java"
if [ -f "$HAND_R" ]; then
  python3 "$HERE/gen-public.py" "$HAND_R" "$APPRES" "$APPRES/values/public.xml"
fi
# aapt v1 rejects forward references (@id/x before the @+id/x that declares it)
find "$APPRES" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
if [ ${#nav_names[@]} -gt 0 ]; then
  grep -rl '@navigation/' "$APPRES" | xargs -r sed -i 's#@navigation/#@xml/#g'
fi

extra=$(IFS=:; echo "${pkgs[*]}")
echo "[build-res] ${#pkgs[@]} library packages, ${#res_args[@]} res args"
aapt package -f -m --no-crunch --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" \
  -S "$APPRES" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -J "$GEN" \
  --output-text-symbols "$T" \
  -F "$T/resources.ap_"

python3 "$HERE/gen-r.py" "$T/R.txt" "$GEN" "$T/lib-r.list"

# R.navigation.<name> aliases of R.xml.<name> in the app's generated R.java
if [ ${#nav_names[@]} -gt 0 ]; then
  while IFS= read -r rj; do
    python3 - "$rj" "${nav_names[@]}" <<'PY'
import re, sys
f, names = sys.argv[1], sys.argv[2:]
s = open(f).read()
xml = re.search(r"public static final class xml \{(.*?)\n    \}", s, re.S).group(1)
fields = []
for n in sorted(set(names)):
    m = re.search(r"public static (?:final )?int " + re.escape(n) + r"=(0x[0-9a-f]+);", xml)
    fields.append(f"        public static int {n}={m.group(1)};")
cls = "    public static final class navigation {\n" + "\n".join(fields) + "\n    }\n"
i = s.rindex("}")
open(f, "w").write(s[:i] + cls + s[i:])
PY
  done < <(echo "$GEN/$(echo "$APP_PKG" | tr . /)/R.java")
fi

# a hand-kept app R.java in src/main/java replaces the aapt-generated one
app_r="$GEN/$(echo "$APP_PKG" | tr . /)/R.java"
if [ -f "$BASE/src/main/java/$(echo "$APP_PKG" | tr . /)/R.java" ]; then
  echo "[build-res] using hand-kept $APP_PKG.R, deleting $app_r"
  rm -f "$app_r"
fi

cfg="$T/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "[build-res] done"
