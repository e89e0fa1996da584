#!/usr/bin/env bash
# Stand-in for the store's real TLS certificate (part of stubs/store-server): makes with keytool, in the given
# output dir (default target/store-server), the server key server.p12 (PKCS12, password "changeit", subject
# alternative names = the three store hosts), a truststore truststore.jks holding its certificate (readable
# without a password), a hosts file mapping the hosts to the loopback address, and java.security, which keeps
# the JVM from remembering a failed lookup (a cancelled request's thread is interrupted while it reads the hosts
# file). The app's JVM gets -Djdk.net.hosts.file=<dir>/hosts -Djavax.net.ssl.trustStore=<dir>/truststore.jks
# -Djava.security.properties=<dir>/java.security.
set -euo pipefail
out=${1:-target/store-server}
hosts="www.store.example www.tohome.com www.shop.example"
mkdir -p "$out"
rm -f "$out/server.p12" "$out/server.crt" "$out/truststore.jks"
san=$(printf 'dns:%s,' $hosts); san=${san%,}
keytool -genkeypair -noprompt -alias store -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=www.store.example, O=Store stand-in" -ext "SAN=$san" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias store -keystore "$out/server.p12" -storepass changeit -file "$out/server.crt"
keytool -importcert -noprompt -alias store -file "$out/server.crt" \
  -keystore "$out/truststore.jks" -storetype JKS -storepass changeit
: > "$out/hosts"
for h in $hosts; do echo "127.0.0.1 $h" >> "$out/hosts"; done
echo "networkaddress.cache.negative.ttl=0" > "$out/java.security"
echo "made $out/server.p12, $out/truststore.jks, $out/hosts, $out/java.security"
