#!/usr/bin/env bash
# Run by `mvn` (generate-sources): unpacks the aar dependencies that copy-dependencies put in
# target/aar-files*, puts their classes on the classpath and makes R and the resource apk
# with Debian's aapt from src/main/res and the libraries' res.
set -euo pipefail
t=target
rm -rf $t/aars && mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r
for aar in $t/aar-files/*.aar $t/aar-files-test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -d $t/aars/$name ] && continue
    unzip -qo "$aar" -d $t/aars/$name
    into=$t/classes
    [[ $aar == $t/aar-files-test/* ]] && into=$t/test-classes && touch $t/aars/$name/test
    for jar in $t/aars/$name/classes.jar $t/aars/$name/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $into
    done
done
# aapt1 reads neither <id name>, format on android: attributes, nor ids used before they are declared
find $t/aars -path '*/res/values*/*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
find $t/aars -path '*/res/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
res=() packages=()
for dir in $(ls -d $t/aars/*/ | sort); do
    [ -e $dir/test ] && continue
    [ -d $dir/res ] && res+=(-S $dir/res)
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/carmap.apk
