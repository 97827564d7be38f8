#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and runs aapt:
# R classes for the app and each library with resources, and the resource apk for Robolectric.
#   aapt.sh <target dir> <framework-res.apk>   (generate-sources)
#   aapt.sh <target dir> test                  (generate-test-sources: androidx.test classes)
set -e
target=$1
if [ "$2" = test ]; then
  mkdir -p "$target/test-classes"
  for aar in "$target"/test-aar-files/*.aar; do
    dir="$target/test-aars/$(basename "$aar" .aar)"
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
  done
  exit 0
fi
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" \
  "${res[@]}" "${assets[@]}" -J "$target/generated-sources/r" \
  --custom-package com.welberio.phototools.pro --extra-packages "$extra" \
  --output-text-symbols "$target" -F "$target/resources.ap_"
