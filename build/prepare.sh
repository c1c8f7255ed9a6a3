#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path and makes R
# and the resource apk with Debian's aapt, for the app, the packages whose R the code imports and
# the AAR libraries.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.quavenia.ui:com.bytedance.tools:com.alveza.update:com.alveza.shanyan:com.alveza.modvideo:com.alveza.base"

# 1. every AAR's classes (and the jars that an AAR carries in libs/) go into target/classes,
#    which the compiler and the tests have on their class path (a copy stays in target/aar-classes)
rm -rf $T/aar-classes && mkdir -p $T/classes $T/aar-classes
rm -rf $T/aar
for a in $T/aar-files/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "$T/aar/$n"; unzip -qo "$a" -d "$T/aar/$n"
done
for d in $T/aar/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d $T/aar-classes >/dev/null 2>&1; fi
  done
done
cp -r $T/aar-classes/. $T/classes/

# 2. R for the app and its packages, and for each AAR with resources; the resource apk
extra="$APP_PACKAGES"
res=(-S src/main/res)
for d in $T/aar/*/; do
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    res+=(-S "$d"res)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
    [ -n "$pkg" ] && extra="$extra:$pkg"
  fi
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I $FW -J $T/generated-sources/r --extra-packages "$extra" -F $T/app-res.apk
# the first commit's own R.java files stand in src/main/java
for r in $(cd src/main/java && find . -name R.java); do rm -f "$T/generated-sources/r/$r"; done

# 3. Robolectric's view of the app
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app-res.apk
android_custom_package=com.alveza.sixapp
PROPS
