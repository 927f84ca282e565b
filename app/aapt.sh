#!/bin/bash
# Runs Debian's aapt over src/main/res and the res of each unpacked AAR: it makes R for the app's
# packages and each library package with resources, and the resources apk that Robolectric reads.
set -e
root=$(cd "$1" && pwd)
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
# the packages whose R the code names; com.zalrivia.library.ble.R is a file of the code itself
packages=com.calsalio.basemodule:com.calsalio.basic:com.calsalio.basic.net:com.calsalio.beltblemodule
packages=$packages:com.calsalio.bind.ui:com.calsalio.bluetoothoperate:com.calsalio.devh5module:com.calsalio.device.logic
packages=$packages:com.calsalio.device.ui:com.calsalio.h5.base.sdk:com.calsalio.h5.sdk:com.calsalio.hetfriendlibrary
packages=$packages:com.calsalio.hetloginbizsdk:com.calsalio.hetloginuisdk:com.calsalio.hetlogmanagersdk
packages=$packages:com.calsalio.hetsettingsdk:com.calsalio.log:com.calsalio.mattressdevs:com.calsalio.message.sdk
packages=$packages:com.calsalio.settingsmodule:com.calsalio.share:com.calsalio.sleepplanmodule:com.calsalio.ui.sdk
packages=$packages:com.calsalio.ultraptrsdk:com.calsalio.version.lib:com.demo.hetcsleepuisdk:com.dev.bind.ui
packages=$packages:com.meltezo.common:com.zalrivia.library.basecore:com.calsalio.communitybase
packages=$packages:com.calsalio.sleepdevlib:com.calsalio.thirdlogin:het.com.clseepvideoplayersdk
res=(-S "$root/src/main/res")
for dir in "$root"/aars/target/aar/*/; do
    case "$dir" in */monitor-*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages=$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    fi
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" -M "$root/src/main/AndroidManifest.xml" \
    "${res[@]}" -A "$root/src/main/assets" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.calsalio.sleep.dolphin
android_merged_assets=$root/src/main/assets
PROPS
