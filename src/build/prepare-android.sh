#!/usr/bin/env bash
# Build step (called by pom.xml, phase generate-sources): puts the classes of the support-library AARs on the
# class path and makes every R class from one aapt run over the app's resources and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar"
res_args=()
packages=com.dalrerio.swiper:com.ijinshan.notificationlib:com.dalrerio.bitloader
for kind in main test; do
  for aar in "$T/aar-$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      if [ "$kind" = main ]; then out="$T/classes"; else out="$T/test-classes"; fi
      unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
    fi
    if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      packages="$packages:$pkg"
    fi
  done
done
assets=; [ -d src/main/assets ] && assets=1
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" ${assets:+-A src/main/assets} -I "$FRAMEWORK" --extra-packages "$packages" \
  -F "$T/resources.ap_"
