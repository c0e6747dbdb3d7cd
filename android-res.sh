#!/usr/bin/env bash
# Unpack AAR classes onto the class paths, link app + library res with aapt2, generate R classes, write Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")"; T=$PWD/target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
tr ':' '\n' < "$T/aar-main.txt" | sort -u > "$T/aar-main.lst"
tr ':' '\n' < "$T/aar-test.txt" | sort -u | comm -23 - "$T/aar-main.lst" > "$T/aar-test.lst"
RES=(); PKGS=()
unpack() { # $1 = aar, $2 = classes dir
  local d="$T/aar/$(basename "$1" .aar)"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/res/$(basename "$d").zip"; RES+=(-R "$T/res/$(basename "$d").zip")
  fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
}
while read -r a; do [ -n "$a" ] && unpack "$a" "$T/classes"; done < "$T/aar-main.lst"
while read -r a; do [ -n "$a" ] && unpack "$a" "$T/test-classes"; done < "$T/aar-test.lst"
aapt2 compile --dir src/main/res -o "$T/res/app.zip"
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest src/main/AndroidManifest.xml -A src/main/assets --auto-add-overlay \
  --min-sdk-version 21 --target-sdk-version 29 --java "$T/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" "${RES[@]}" -R "$T/res/app.zip"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dravabex.sylvain.ice_android
P
