#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) with the build folder.
# Maven puts no AAR on a class path: this unpacks the AARs that maven-dependency-plugin copied,
# merges their classes into target/classes (test-only ones into target/test-classes), runs Debian's
# aapt over the app's and the libraries' resources to make R and a resources apk, and tells
# Robolectric where that apk and the manifest are (it registers the manifest's receivers from the latter).
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=$1
res=(-S "$base/src/main/res")
pkgs=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  classes=$target/classes
  if [[ $aar == "$target/aar/test/"* ]]; then
    [[ -e $target/aar/main/$name.aar ]] && continue
    classes=$target/test-classes
  fi
  out=$target/aar/$name
  rm -rf "$out" && mkdir -p "$out" && unzip -qo "$aar" -d "$out"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$classes"
  done
  if [[ $classes == "$target/classes" && -n $(ls -A "$out/res" 2>/dev/null) ]]; then
    res+=(-S "$out/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A "$base/src/main/assets" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/app.apk"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/app.apk" "$base/src/main/AndroidManifest.xml" \
  > "$target/test-classes/com/android/tools/test_config.properties"
