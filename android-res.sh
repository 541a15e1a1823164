#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AARs to target/aar (compile scope) and target/aar-test (test scope only).
#   1. explode each AAR: classes.jar (+ libs/*.jar) -> target/classes (target/test-classes for test AARs)
#   2. aapt (v1): R.java for the app + every library package -> target/generated-sources/r,
#      binary resources (resources.arsc, compiled xml, manifest, assets) -> target/resources.ap_
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"

FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_EXTRA_PACKAGES=com.mivaro.mobile.paysdk.pay:com.mivaro.mobile.paysdk.kernel:com.mivaro.mobile.rechargepaysdk.pay:com.mivaro.mobile.transfersdk.pay:com.mivaro.mobile.advancedauth:com.mivaro.squaremobile:com.solrotro.libnar:com.veltara.mapkit   # more R packages of the app itself

explode() { # $1 = folder with *.aar, $2 = where the classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      unzip -qo "$jar" -d "$2"
    done
  done
}
explode target/aar target/classes
explode target/aar-test target/test-classes

res=(-S src/main/res)             # the app's own res first: the first -S wins on a clash
packages=$APP_EXTRA_PACKAGES
for dir in target/aar/*/; do
  if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
    res+=(-S "${dir}res")
  fi
  if [ -s "$dir/R.txt" ]; then      # the library's classes use an R of its own package
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
packages=$(tr ':' '\n' <<<"$packages" | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  "${res[@]}" "${assets[@]}" \
  --extra-packages "$packages" \
  -J target/generated-sources/r \
  --output-text-symbols target \
  -F target/resources.ap_
