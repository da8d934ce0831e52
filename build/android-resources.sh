#!/usr/bin/env bash
# Unpacks the AARs copied into target/aars, runs Debian's aapt over the app's and the libraries'
# resources, and writes the R classes and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PKG=keto.weightloss.diet.plan
EXTRA=com.zenrarel:weightloss.women.diet.lose_weight
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar $T/generated-sources/r $T/r
stamp=$T/aar/.unpacked
if [ ! -f $stamp ]; then
  for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
    # aapt v1 refuses a format on a framework attr inside a declare-styleable.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*values*' -name '*.xml' -exec \
        sed -i -E -e 's/(<attr name="android:[A-Za-z_]+")[[:space:]]+format="[^"]*"/\1/g' \
          -e 's/<attr format="[^"]*" (name="android:[A-Za-z_]+")/<attr \1/g' {} +
    fi
  done
  for aar in $T/test-aars/*.aar; do
    unzip -q -o -p "$aar" classes.jar > $T/aar/test.jar
    unzip -q -o $T/aar/test.jar -d $T/test-classes
  done
  touch $stamp
fi

res_args=(-S src/main/res)
for dir in $T/aar/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" -I $FRAMEWORK \
  --extra-packages $EXTRA -J $T/generated-sources/r --output-text-symbols $T/r \
  -F $T/resources.ap_

# Each library's R, from its own R.txt with the ids the app's R.txt gave.
python3 build/library-r.py $T/r/R.txt $T/aar $T/generated-sources/r

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
