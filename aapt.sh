#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class paths and packages the resources with Debian's aapt:
# writes R.java for the app and the libraries, and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-$PWD/target}; mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res); pkgs=(org.valrerel.module.lxmenu)
for a in $T/aar/*.aar; do d=$T/aar/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
for a in $T/test-aar/*.aar; do [ -f "$T/aar/$(basename $a)" ] && continue; d=$T/test-aar/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f "$d/classes.jar" ] && (cd $T/test-classes && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages $extra -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=fenveto.onefinger.androidfree
EOT
