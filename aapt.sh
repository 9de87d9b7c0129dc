#!/bin/bash
# Puts each AAR's classes on the class path (target/classes) and makes R and the resource package
# with Debian's aapt, then tells Robolectric where they are.
set -e
t=target
mkdir -p $t/classes $t/r $t/tmp $t/test-classes/com/android/tools
res=() packages=
for aar in $t/aars/*.aar; do
  dir=$t/aar/$(basename $aar .aar)
  rm -rf $dir && mkdir -p $dir && unzip -qo $aar -d $dir
  for jar in $dir/classes.jar $dir/libs/*.jar; do
    [ -f $jar ] && unzip -qo $jar -d $t/classes
  done
  if [ -n "$(ls -A $dir/res 2>/dev/null)" ]; then
    res+=(-S $dir/res)
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r --extra-packages ${packages#:} -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zenritix.ttomp3\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
