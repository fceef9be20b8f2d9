#!/usr/bin/env bash
# Starts the server stand-in (Server.java beside this script) in the background on 127.0.0.1:80
# and waits until it answers; its pid goes to target/server.pid. Its log, with the SMS and captcha
# codes it issues, goes to target/server.log. The stand-in of this checkout that already runs is
# kept; anything else on the port (another checkout's stand-in, whose log the tests can't read) is
# refused.
set -euo pipefail
cd "$(dirname "$0")/../.."
answers() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
ours() { [ -f target/server.pid ] && [ "$(readlink "/proc/$(cat target/server.pid)/cwd" 2>/dev/null)" = "$(pwd -P)" ]; }
if answers; then
  if ours; then
    echo "server stand-in of this checkout already runs (pid $(cat target/server.pid))"
    exit 0
  fi
  echo "server stand-in: 127.0.0.1:80 is held by another program, not this checkout's stand-in; stop it first" >&2
  exit 1
fi
GSON="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
[ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
mkdir -p target
setsid java -cp "$GSON" stubs/server/Server.java > target/server.log 2>&1 < /dev/null &
pid=$!
echo "$pid" > target/server.pid
for _ in $(seq 1 150); do
  if answers; then
    echo "server stand-in started (pid $pid), log in target/server.log"
    exit 0
  fi
  kill -0 "$pid" 2>/dev/null || break
  sleep 0.2
done
echo "server stand-in did not start, see target/server.log" >&2
exit 1
