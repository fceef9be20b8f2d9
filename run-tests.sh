#!/usr/bin/env bash
# Starts the server stand-in, builds the app and runs every test under Robolectric
# (Android SDK 35 needs a JDK of 21 or newer), then stops the stand-in it started.
set -euo pipefail
cd "$(dirname "$0")"
if [ -z "${JAVA_HOME:-}" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then
  JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-2[1-9]* /usr/lib/jvm/java-2[1-9]-* 2>/dev/null | head -n 1 || true)
  export JAVA_HOME
fi
# The stand-in that this run starts is stopped when the tests end; one already running is kept.
before=$(cat target/server.pid 2>/dev/null || true)
stubs/server/start.sh
started=$(cat target/server.pid)
if [ "$started" != "$before" ]; then
  trap 'kill "$started" 2>/dev/null || true' EXIT
fi
mvn -B test "$@"
