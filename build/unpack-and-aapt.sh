#!/bin/bash
# Unpacks the AAR dependencies (Maven puts no AAR on a class path), puts the main ones' classes into
# target/classes and runs Debian's aapt over the app's and the libraries' resources to make R.
set -e
base="$1"; target="$2"
aar="$target/aar"
mkdir -p "$aar" "$target/classes" "$target/generated-sources/r"
for kind in main test; do
  for f in "$target/aars/$kind"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    [ "$kind" = test ] && [ -e "$target/aars/main/$name.aar" ] && continue
    mkdir -p "$aar/$name"
    (cd "$aar/$name" && jar xf "$f")
    if [ "$kind" = main ]; then
      for j in "$aar/$name/classes.jar" "$aar/$name"/libs/*.jar; do
        [ -e "$j" ] && (cd "$target/classes" && jar xf "$j")
      done
    fi
  done
done
rm -rf "$target/classes/META-INF"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" -S "$aar/appintro/res" -S "$aar/android-rate/res" -S "$aar/design/res" \
  -S "$aar/appcompat-v7/res" -S "$aar/recyclerview-v7/res" -S "$aar/transition/res" \
  --extra-packages com.github.paolorotolo.appintro:hotchemi.android.rate:android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.transition \
  -J "$target/generated-sources/r" -F "$target/friendlocation.ap_"
