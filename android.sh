#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the support AARs' classes on the class path, makes R
# with Debian's aapt and writes the config that Robolectric reads.
set -e
t=target
res=()
packages=()
unpack() { # $1: an AAR, $2: the classes folder its jars go to
    local d=$t/aar/$(basename "$1" .aar)
    rm -rf "$d"
    unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        # A jar of nothing but META-INF makes unzip exit 11.
        [ ! -f "$jar" ] || unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]
    done
}
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for aar in $t/aars/main/*.aar; do
    unpack "$aar" $t/classes
    d=$t/aar/$(basename "$aar" .aar)
    [ ! -d "$d/res" ] || res+=(-S "$d/res")
    [ ! -s "$d/R.txt" ] || packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
for aar in $t/aars/test/*.aar; do
    unpack "$aar" $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --custom-package com.seltato.puls --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.seltato.puls
PROPERTIES
