#!/bin/bash
# Run by the build (antrun, generate-sources) from the project's root with framework-res.apk as $1.
# Unpacks each aar from target/aar: its classes go to target/classes (javac, kotlinc, surefire),
# its res/ and assets/ to aapt, which writes R for the app and every library package, and the
# resources apk that Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")/../.."
T=target
mkdir -p $T/classes $T/assets $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
packages=cn.syteto.translatelib
for aar in $T/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
    fi
    [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -I "$1" -M src/main/AndroidManifest.xml "${res[@]}" \
    -A $T/assets -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$packages"
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
