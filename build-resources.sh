#!/usr/bin/env bash
# Run by Maven at generate-sources, in target/: unpacks the AARs that the dependency plugin copied,
# puts their classes on the class paths (main ones in classes/, test-only ones in test-classes/)
# and makes R and resources.ap_ with Debian's aapt. Arguments: the project folder, framework-res.apk.
set -e
base=$1
rm -rf aar gen
mkdir -p aar gen classes test-classes
for f in test-aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "aar/$n"
  out=test-classes
  [ ! -f "aars/$n.aar" ] || out=classes
  [ ! -f "aar/$n/classes.jar" ] || unzip -qo "aar/$n/classes.jar" -d "$out" -x 'META-INF/*'
done
# aapt v1 takes no <id name="X"/> in a values file.
sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' aar/*/res/values/values.xml
res=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)/res
  [ ! -d "$d" ] || res+=(-S "$d")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$2" -J gen -F resources.ap_ \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:com.androidplot
