#!/usr/bin/env bash
# Starts the program under Robolectric (its host here): builds, then starts the manifest's MAIN/LAUNCHER
# activity, or the activity class or intent action given, with the local server of stubs/server running,
# prints the screen as a view tree and writes a PNG.
# Usage: bash build/start.sh [activity class | action] [--data URI] [--extra key=value]... [--png file]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
# the local server (stubs/server, started by StartProgram) answers for the backends' host names
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=target/localserver/hosts \
  -Djavax.net.ssl.trustStore=target/localserver/keystore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" start.StartProgram "$@"
