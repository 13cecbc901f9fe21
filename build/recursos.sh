#!/usr/bin/env bash
# Unpacks the AndroidX and Material AARs copied by maven-dependency-plugin, links the app's and
# their resources with Debian's aapt into target/resources.ap_ and R, and writes the
# test_config.properties that tells Robolectric where the manifest and resources are.
# Called by Maven in generate-sources; argument: framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/.."
framework="$1"
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res_libs=()
paquetes=()
for aar in "$t"/aar/test/*.aar; do
    nombre=$(basename "$aar" .aar)
    dir="$t/aar/x/$nombre"
    unzip -q -o "$aar" -d "$dir"
    # Classes of the app's own AARs join target/classes; test-only AARs join target/test-classes.
    destino="$t/test-classes"
    [ -f "$t/aar/main/$nombre.aar" ] && destino="$t/classes"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$destino"
    done
    [ "$destino" = "$t/classes" ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 reads none of these aapt2-era forms.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
            's/<id name=/<item type="id" name=/g;
             s{<attr\b[^>]*>}{my $a = $&; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; $a}ge' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        res_libs+=(-S "$dir/res")
    fi
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
        paquetes+=("$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$dir/AndroidManifest.xml")")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_libs[@]}" -A src/main/assets \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

# Each library reads its resources through an R class of its own package, with the app's ids.
app_r="$t/generated-sources/r/mx/edu/zennotix/asistencia_sia/R.java"
for p in "${paquetes[@]}"; do
    mkdir -p "$t/generated-sources/r/${p//.//}"
    sed "s/^package mx\.edu\.zennotix\.asistencia_sia;/package $p;/" "$app_r" \
        > "$t/generated-sources/r/${p//.//}/R.java"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=mx.edu.zennotix.asistencia_sia
PROPS
