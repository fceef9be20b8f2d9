#!/usr/bin/env bash
# Starts the server stand-in (Server.java beside this script) in the background on 127.0.0.1:80,
# unless something already answers there, and waits until it answers. Its log, with the SMS and
# captcha codes it issues, goes to target/server.log.
set -euo pipefail
cd "$(dirname "$0")/../.."
answers() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
if answers; then
  echo "server stand-in: something already answers on 127.0.0.1:80"
  exit 0
fi
GSON="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
[ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
mkdir -p target
setsid java -cp "$GSON" stubs/server/Server.java > target/server.log 2>&1 < /dev/null &
pid=$!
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
