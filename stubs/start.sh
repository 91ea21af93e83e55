#!/usr/bin/env bash
# The start command (host stand-in): builds the app, then runs stubs/runner's StartRunner, which
# starts the app under Robolectric with the backend stand-in and reads commands from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests test </dev/null
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/cp.txt):target/aar/monitor/classes.jar:target/aar/multidex/classes.jar" \
    com.kx.jelly.stubs.StartRunner "$@"
