#!/usr/bin/env bash
# Run by the Maven build (generate-sources). Maven puts no AAR on a class path, so this unpacks the
# AARs that Maven copied to target/aar, puts their classes.jar on the class paths, links the app's
# and the AARs' resources with Debian's aapt (R.java and target/resources.ap_ for Robolectric) and
# builds the MakSekure stand-in (stubs/maksekure) into target/native.
# Usage: tools/android.sh TARGET_DIR JAVA_HOME
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1 jdk=$2
res=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # androidx.test (Robolectric's) is for the tests alone.
    case $(basename "$dir") in androidx.test.*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
    if [ -f "$dir/classes.jar" ]; then
        # Status 11: nothing but META-INF in the jar.
        unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
mkdir -p "$target/generated-sources/r" "$target/native"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/maksekure/MakSekure.c \
    -o "$target/native/libMakSekure.so"
