#!/bin/bash
# Unzips the AARs' classes into target/classes and makes R + the resource APK with Debian's aapt.
set -euo pipefail; B="$1"; T="$B/target"; FW=/usr/share/android-framework-res/framework-res.apk
explode() { mkdir -p "$2" "$3"; shopt -s nullglob
  for f in "$1"/*.aar; do d="$2/$(basename "$f" .aar)"; rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && unzip -q -o "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$3" -x 'META-INF/*' || true; done
  done; }
explode "$T/aar-files" "$T/aars" "$T/aar-classes"; mkdir -p "$T/classes"; cp -r "$T/aar-classes/." "$T/classes/"; explode "$T/test-aar-files" "$T/test-aars" "$T/test-classes"
mkdir -p "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"; RES=(); PKGS=()
for d in "$T"/aars/*/; do if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi; done
PKGS+=(com.lorvidex.connectcore com.lorvidex.micoach.csvconverter com.lorvidex.ui.widget.extension)
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" com.lorvidex.micoach \
  > "$T/generated-test-resources/com/android/tools/test_config.properties"
