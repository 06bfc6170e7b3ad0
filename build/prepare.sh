#!/usr/bin/env bash
# Prepares the build: the sources that compile (src/main/java less build/excluded.txt),
# the AARs unpacked onto the class path, and R plus the resource apk made by Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/src-main && cp -r src/main/java $T/src-main
grep -v '^\s*\(#\|$\)' build/excluded.txt | while read -r f; do rm -f "$T/src-main/$f"; done

mkdir -p $T/aar $T/classes
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if ! [ -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    # aapt v1 rejects the <id name="..."/> shorthand, an attr twice in one styleable, and forward @id references
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + \
      && find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i 's/"@id\//"@+id\//g' {} + \
      && python3 build/dedupe_styleables.py "$d/res"
  fi
  # every time, as an incremental compile may clear target/classes; -n keeps what is there
  [ -f "$d/classes.jar" ] && unzip -q -n "$d/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -n "$j" -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
done

pkgs=()
res=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# packages whose sources use R: imported, or their own package's R
while read -r p; do pkgs+=("$p"); done < <(
  { grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?$' $T/src-main stubs 2>/dev/null || true; } | sed 's/^import //; s/\.R;\?$//'
  for f in $(grep -rlE '(^|[^a-zA-Z0-9_.])R\.[a-z]+\.' $T/src-main stubs 2>/dev/null); do
    grep -qE '^import [a-zA-Z0-9_.]+\.R;?$' "$f" || sed -n 's/^package \([a-zA-Z0-9_.]*\).*/\1/p' "$f" | head -1
  done)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'com.zenrivo.watermark' | sort -u | paste -sd: -)

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/app.apk

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/app.apk
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
P
