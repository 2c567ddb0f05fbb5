#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the aars that Maven copied to target/aars
# (test-only ones to target/aars-test), makes R and the resources apk with aapt, writes the
# Robolectric test config and builds the libencrypt stand-in (stubs/native) with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"

unpack() { # aar, dir it is unpacked to, classes dir its jars go to
    local aar=$1 dir=$2 out=$3
    [ -d "$dir" ] && return 0
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    rm -rf "$out/META-INF"
    return 0
}

res=(-S src/main/res)
pkgs=(com.unicom.center.common com.beefe.picker)
for aar in "$T"/aars/*.aar; do
    dir=${aar%.aar}
    unpack "$aar" "$dir" "$T/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$T"/aars-test/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" "${aar%.aar}" "$T/test-classes"
done
res+=(-S node_modules/react-native-picker/android/src/main/res -S node_modules/react-native-webview/android/src/main/res)

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.unicom.wohall
PROPS

# build-generated sources the libraries' gradle builds would make
mkdir -p "$T/generated-sources/r/com/reactnativecommunity/asyncstorage"
cat > "$T/generated-sources/r/com/reactnativecommunity/asyncstorage/BuildConfig.java" <<JAVA
package com.reactnativecommunity.asyncstorage;

public final class BuildConfig {
    public static final Long AsyncStorage_db_size = 6L;
}
JAVA
repo=${1:-$HOME/.m2/repository}
asm=$(ls "$repo"/org/ow2/asm/asm/9.*/asm-9.*.jar | sort -V | tail -1)
java -cp "$asm" build/StripHiddenApi.java \
    "$repo/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar" "$T/classes"

jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/native/encrypt.c -o "$T/native/libencrypt.so"
