#!/usr/bin/env bash
# Makes the stand-in server's key (SAN = every host in stubs/hosts) and a trust store for the test JVM.
# Nothing here is committed: both files are made anew under the build directory.
set -e
out="$1/stubs"; mkdir -p "$out"
[ -f "$out/truststore.jks" ] && [ "$out/truststore.jks" -nt stubs/hosts ] && exit 0
rm -f "$out/server.jks" "$out/truststore.jks" "$out/server.cer"
san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' stubs/hosts)
keytool -genkeypair -keystore "$out/server.jks" -storepass changeit -keypass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub.local" -ext "SAN=${san}ip:127.0.0.1" >/dev/null 2>&1
keytool -exportcert -keystore "$out/server.jks" -storepass changeit -alias stub -file "$out/server.cer" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$out/truststore.jks" -storepass changeit -alias stub -file "$out/server.cer" >/dev/null 2>&1
