#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aar onto the class
# path, makes R with aapt from src/main/res and the AARs' res, points Robolectric at the resources,
# and makes the key of the app's server stand-in (stubs/media-host) for media-host.example.
set -e
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/gen"
res=() packages=()
for aar in "$t"/aar/*.aar; do
  x=${aar%.aar}
  rm -rf "$x" && unzip -qo "$aar" -d "$x"
  case $(basename "$x") in monitor|espresso-idling-resource) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  if [ -n "$(ls -A "$x/res" 2>/dev/null)" ]; then
    res+=(-S "$x/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$t/gen" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.sollevo.soul
END
[ -f "$t/media-host.p12" ] || keytool -genkeypair -keystore "$t/media-host.p12" -storetype PKCS12 -storepass media-host \
  -alias media-host -keyalg RSA -dname CN=media-host.example -ext SAN=dns:media-host.example -validity 3650
