#!/usr/bin/env bash
# Unpacks the AARs' classes where javac and surefire see them, makes R and the resources file with
# Debian's aapt, and tells Robolectric where they are (com/android/tools/test_config.properties).
# Also makes the server replacement's TLS key and certificate for its host names (target/server.p12),
# which the tests' JVM trusts (pom.xml's argLine).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar-res $t/generated-sources/r $t/test-classes/com/android/tools
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$t/aar-res/$name" && mkdir -p "$t/aar-res/$name"
  unzip -q -o "$aar" classes.jar 'res/*' -d "$t/aar-res/$name" 2>/dev/null || true
  if [ -f "$t/aar-res/$name/classes.jar" ]; then
    unzip -q -o "$t/aar-res/$name/classes.jar" -d $t/classes
  fi
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res -S stubs/qmui/res \
  -S $t/aar-res/recyclerview-v7/res -S $t/aar-res/library/res \
  --extra-packages android.support.v7.recyclerview:com.andexert.library \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=net.quararix.yiweitong
PROPS
[ -f $t/server.p12 ] || keytool -genkeypair -keystore $t/server.p12 -storetype PKCS12 -storepass changeit \
  -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api-server.example \
  -ext SAN=dns:api-server.example,dns:www.rental-portal.example,dns:www.landlord-app.example,dns:www.tenant-portal.example
