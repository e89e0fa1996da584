#!/usr/bin/env bash
# The README's test command: installs what the build needs (Debian's aapt and framework resources), starts the
# store's stand-in server (stubs/store-server) for the tests unless one is running, then builds and runs the tests with Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mkdir -p target
if ! (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
  bash stubs/store-server/run.sh > target/store-server.log 2>&1 &
  server=$!
  trap 'kill $server 2>/dev/null || true' EXIT
  for _ in $(seq 120); do grep -q listening target/store-server.log && break; sleep 1; done
  grep -q listening target/store-server.log || { cat target/store-server.log; exit 1; }
fi
mvn -B test "$@"
