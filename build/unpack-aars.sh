#!/usr/bin/env bash
# Build step run by Maven (android-libs module): unpacks each AAR that maven-dependency-plugin copied
# into <target>/aar into <target>/aar-unpacked/<name>, and their classes into <target>/classes.
set -euo pipefail
t="$1"
rm -rf "$t/aar-unpacked"; mkdir -p "$t/aar-unpacked" "$t/classes"
for aar in "$t"/aar/*.aar; do
  d="$t/aar-unpacked/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes"; fi
  done
done
