#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied to target/aars (main) and
# target/test-aars (tests), puts their classes on the class path, and runs Debian's aapt to make R
# and the resource package (target/resources.ap_) from src/main/res and each AAR's res/.
set -euo pipefail
cd "$(dirname "$0")/.."
res=() pkgs=()
for kind in aars:classes test-aars:test-classes; do
  from=target/${kind%%:*} to=target/${kind##*:}
  mkdir -p "$to"
  for aar in $(find "$from" -name '*.aar' 2>/dev/null | sort); do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$to"
    done
    if [ "$from" = target/aars ] && [ -n "$(find "$dir/res" -type f 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
  done
done
mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ 2>&1 | tee target/aapt.log
! grep -q 'ERROR' target/aapt.log
