#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the AARs that the dependency plugin copied to
# target/aars (classes.jar into target/classes, res/ to aapt), makes R and the resource apk with aapt,
# writes Robolectric's test_config.properties, links the files of build/sources.txt (from src/main/java and stubs/java) for the compiler, and the stand-in server's
# hosts file and certificate (README.md).
set -euo pipefail
cd "$(dirname "$0")/.."
t=$(realpath -m "${1:-target}")
list=${2:-build/sources.txt}
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/stub
framework=/usr/share/android-framework-res/framework-res.apk

res_dirs=() packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ]; }
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
packages+=(com.da.lon.wang.xlg com.galritra.paloma)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.galritra
PROPS

rm -rf $t/listed-sources
while read -r f; do
  [ -n "$f" ] || continue
  rel=${f#src/main/java/}; rel=${rel#stubs/java/}
  mkdir -p "$t/listed-sources/$(dirname "$rel")"
  ln -s "$PWD/$f" "$t/listed-sources/$rel"
done < "$list"

# The stand-in server's names: every .example host that the code names points at this machine.
hosts=$(grep -rhoE '[a-zA-Z0-9.-]+\.example' src/main/java | grep -v '^R\.' | sort -u)
# Each build directory its own loopback address, so that two builds' servers can run side by side.
h=$(printf %s "$t" | cksum | cut -d' ' -f1)
printf "127.$((h % 250 + 1)).$((h / 250 % 250 + 1)).1 %s\n" $hosts > $t/stub/hosts
printf '127.0.0.1 localhost\n' >> $t/stub/hosts
# A name read from that file is kept for the whole run, and a failed read (a request's thread interrupted
# as it reads the file) is not kept: else the name fails for every request of the next ten seconds.
printf 'networkaddress.cache.ttl=-1\nnetworkaddress.cache.negative.ttl=0\n' > $t/stub/java.security
if [ ! -f $t/stub/stub.jks ]; then
  san=$(printf 'dns:%s,' $hosts)
  keytool -genkeypair -keystore $t/stub/stub.jks -storepass stubstub -keypass stubstub -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "san=${san%,}" >/dev/null 2>&1
fi
