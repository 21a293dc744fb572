#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the resources of the AARs and of the app with
# aapt2 into target/res.apk and R (target/generated-sources/r); tells Robolectric where they are.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/flat $T/aar-x $T/generated-sources/r
mkdir -p $T/flat $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
packages=()
overlays=()
unpack() { # aar, where its classes go
    local name; name=$(basename "$1" .aar)
    local dir=$T/aar-x/$name
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
        overlays+=(-R "$T/flat/$name.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
for aar in $T/aar/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/test-aar/*.aar; do [ -e "$aar" ] && unpack "$aar" $T/test-classes; done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
overlays+=(-R $T/flat/app.zip)
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --java $T/generated-sources/r \
    --auto-add-overlay --stable-ids build/stable-ids.txt --extra-packages "$extra" \
    "${overlays[@]}" -o $T/res.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.braverex.android.antispam
PROPS
