#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes in target/classes, then lets Debian's aapt make R for the app and
# every AAR package that has resources, and the binary resources (resources.ap_) Robolectric reads.
set -e
app=$1
rm -rf aar-x generated-sources/r
mkdir -p aar-x classes generated-sources/r
res=()
pkgs=()
for aar in aar/*.aar; do
  d=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d classes; fi
  done
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M "$app/src/main/AndroidManifest.xml" -S "$app/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
