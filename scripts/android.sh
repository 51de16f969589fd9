#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml). Unpacks the AARs that dependency:copy-dependencies
# left in target/aar (main ones into target/classes, test-only ones into target/test-classes), then
# compiles the manifest and resources with Debian's aapt into R.java for the app and for each
# support library that has resources, and into target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=()
pkgs=()
for aar in "$T"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/x/$name"
  unzip -qo "$aar" -d "$dir"
  out="$T/test-classes"
  [ -f "$T/aar/main/$name.aar" ] && out="$T/classes"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  if [ "$out" = "$T/classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
