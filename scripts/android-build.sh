#!/usr/bin/env bash
# Android steps Maven has no plugin for here: unpacks the AAR libraries' classes onto the class paths,
# compiles the resources with aapt (R.java and the resources apk) and tells Robolectric where they are.
# Usage: android-build.sh <target dir>   (run by exec-maven-plugin in generate-sources)
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/generated-sources/r"

list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }

unpack() { # aar, classes dir -> prints the folder it was unpacked to
    local aar=$1 dest=$2 name dir
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"; done
        fix_res "$dir"
        touch "$dir/.done"
    fi
    echo "$dir"
}

fix_res() { # makes a library's res readable by aapt v1
    local res=$1/res
    [ -d "$res" ] || return 0
    find "$res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    find "$res" -name '*.xml' -path '*/values*' -exec perl -0pi -e '
        s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
        s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
        s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g;
        s#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="$1" type="dimen">$2</item>#g;
    ' {} +
    find "$res" -name '*.xml' -path '*/layout*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
}

provided=$(list "$out/aar-provided.txt")
main=$(list "$out/aar-main.txt")
args=(-S "$base/src/main/res")
packages=()
for aar in $main; do
    dir=$(unpack "$aar" "$out/classes")
    grep -qxF -- "$aar" <<<"$provided" && continue
    if [ -d "$dir/res" ]; then
        args+=(-S "$dir/res")
        packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
    fi
done
for aar in $(list "$out/aar-test.txt"); do
    grep -qxF -- "$aar" <<<"$main" || unpack "$aar" "$out/test-classes" > /dev/null
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${args[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.apk"
# aapt's R.java files are large; without their comments javac is twice as fast
find "$out/generated-sources/r" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=com.brarero.xgs
PROPS
