#!/bin/bash
# Unpacks each AAR of target/aar-files into target/aar/NAME (res/, AndroidManifest.xml) and its
# classes.jar into target/classes; the test-only monitor AAR goes to target/test-aar instead.
set -e
target=$1
mkdir -p "$target/classes" "$target/test-aar"
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes="$target/classes"
    case "$name" in monitor-*) classes="$target/test-aar" ;; esac
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'; fi
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'; done
done
exit 0
