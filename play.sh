#!/usr/bin/env bash
# Builds BeachSqueeze60, starts the stand-in score server (stubs/ScoreServer.java) on a loopback
# port, then the game in MicroEmulator's phone window, with the server as the emulator's HTTP proxy
# so the game's fixed score URLs reach it. Closing the window stops both.
set -e
cd "$(dirname "$0")"
port=${SCORE_PORT:-8060}
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp target/classes ScoreServer "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main BeachSqueeze60
