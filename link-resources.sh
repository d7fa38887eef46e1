#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes where javac and the tests find them, links the app's and the AARs' resources
# with aapt2 against Debian's framework-res.apk, writes the R classes, and tells Robolectric where
# the linked resources are.
set -e
T=$PWD/target
rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

packages=
overlays=
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
        overlays="$overlays -R $T/flat/$name.zip"
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.cardview's R is the project's own (src/main/java/androidx/cardview/R.java).
    [ "$package" != androidx.cardview ] && packages="$packages:$package"
done

# The ids of androidx.cardview.R stay as that file gives them.
awk '/class [a-z]+ \{/ { type = $5 }
     type != "styleable" && /static final int [A-Za-z_]+ = [0-9]+;/ {
         name = $5; if (type == "style") gsub("_", ".", name)
         printf "com.dordevex.onedirectionwallpaper:%s/%s = 0x%08x\n", type, name, $7 }' \
    src/main/java/androidx/cardview/R.java > "$T/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay --stable-ids "$T/stable-ids.txt" \
    --java "$T/generated-sources/r" --extra-packages "${packages#:}" \
    -o "$T/resources.ap_" $overlays -R "$T/flat/app.zip"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dordevex.onedirectionwallpaper
EOF
