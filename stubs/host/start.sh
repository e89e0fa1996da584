#!/usr/bin/env bash
# Stand-in for the Android device that hosts the app (stubs/host): builds the app, starts the store's server
# stand-in (stubs/store-server) unless something already listens on its port, then boots the app in Robolectric
# (stubs/host HostMain) and passes standard input through as the user's commands, one a line:
#   click <id or text> | type <id> <text> | scroll <id> <position> | back | wait <seconds> | push <key=value...> | quit
# Usage: bash stubs/host/start.sh            (interactive)
#        printf 'wait 3\nclick btnSearch\n' | bash stubs/host/start.sh
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
cd "$root"
store=$root/target/store-server
port=443

mvn -q -B test-compile >&2 < /dev/null
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host-classpath.txt >&2 < /dev/null
[ -f "$store/truststore.jks" ] && [ -f "$store/hosts" ] && [ -f "$store/server.p12" ] && [ -f "$store/java.security" ] \
  || bash stubs/store-server/make-cert.sh "$store" >&2 < /dev/null

listening() { (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; }
if ! listening; then
  bash stubs/store-server/run.sh "$port" > "$store/server.log" 2>&1 < /dev/null &
  server=$!
  trap 'kill "$server" 2>/dev/null || true' EXIT
  for _ in $(seq 120); do listening && break; kill -0 "$server" 2>/dev/null || break; sleep 0.5; done
  listening || { echo "store server did not start, see $store/server.log" >&2; exit 1; }
fi

java -Drobolectric.usePreinstrumentedJars=false \
  -Djdk.net.hosts.file="$store/hosts" -Djavax.net.ssl.trustStore="$store/truststore.jks" \
  -Djava.security.properties="$store/java.security" \
  -cp "target/test-classes:target/classes:$(cat target/host-classpath.txt)" \
  com.renvovia.tohome.host.HostMain
