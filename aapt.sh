#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library's aars that
# maven-dependency-plugin copied to target/aars, puts their classes into target/classes,
# and runs Debian's aapt over the app's resources and theirs. It writes the R classes to
# target/generated-sources/r, the resource apk to target/wardah.ap_, and the test config
# that tells Robolectric where those are.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
packages=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf "$target/classes/META-INF"
# Robolectric's own aars (androidx.test) are needed only by the tests: their classes alone
for aar in "$target"/test-aars/*.aar; do
  unzip -q -o -p "$aar" classes.jar > "$target/aar/test.jar"
  unzip -q -o "$target/aar/test.jar" -d "$target/test-classes"
done
rm -rf "$target/test-classes/META-INF"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/wardah.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/wardah.ap_
android_custom_package=com.lorrelor.wardah
EOF
