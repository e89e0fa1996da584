#!/usr/bin/env bash
# Starts the stand-in for the store's HTTPS server (stubs/store-server): compiles it with javac into
# target/store-server/classes, makes the certificate, truststore and hosts file if missing (make-cert.sh),
# then runs it in the foreground on 127.0.0.1. Port: first argument, else $STORE_PORT, else 443 (needs root).
# Usage: stubs/store-server/run.sh [port]
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
out=${STORE_OUT:-$root/target/store-server}
port=${1:-${STORE_PORT:-443}}
mkdir -p "$out/classes"
javac -encoding UTF-8 -nowarn -d "$out/classes" "$here"/src/main/java/storeserver/*.java
[ -f "$out/server.p12" ] && [ -f "$out/truststore.jks" ] && [ -f "$out/hosts" ] && [ -f "$out/java.security" ] || bash "$here/make-cert.sh" "$out"
exec java -Dstore.port="$port" -Dstore.data="$here/data" -Dstore.keystore="$out/server.p12" -Dstore.storepass=changeit \
  -cp "$out/classes" storeserver.StoreServer
