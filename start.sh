#!/usr/bin/env bash
# Starts the app as a phone would: builds it if needed, starts the server stand-in unless it runs,
# then runs MainActivity under Robolectric and reads commands from standard input (see
# stubs/driver/phone/PhoneDriver.java: tap, type, item, back, menu, show, shot). BAIDU_LOCATION
# ("lat,lng,address") is the phone's place that the location stand-in reports.
set -euo pipefail
cd "$(dirname "$0")"
if [ -z "${JAVA_HOME:-}" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then
  JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-2[1-9]* /usr/lib/jvm/java-2[1-9]-* 2>/dev/null | head -n 1 || true)
  export JAVA_HOME
fi
if [ ! -f target/classpath.txt ] || [ -n "$(find src stubs pom.xml -newer target/classpath.txt -print -quit)" ]; then
  mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
fi
stubs/server/start.sh >&2
exec "$JAVA_HOME/bin/java" -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
  ${BAIDU_LOCATION:+"-Dbaidu.location=$BAIDU_LOCATION"} \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" phone.PhoneDriver
