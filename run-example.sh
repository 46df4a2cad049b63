#!/usr/bin/env bash
# Runs the example on a script: starts the hub server stand-in (live and test ports, data from
# example/hub-data.txt or $HUB_DATA), then the script through HubUnityController, then stops it.
set -eu
cd "$(dirname "$0")"
script=$(realpath "${1:?usage: ./run-example.sh SCRIPT}")
java stubs/server/HubServer.java "${HUB_DATA:-example/hub-data.txt}" 18080 18081 > target-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -f target-server.log' EXIT
until grep -q "listening on 18081" target-server.log; do
    kill -0 $server 2>/dev/null || { cat target-server.log; exit 1; }
    sleep 0.2
done
mvn -q test -Dtest=ScriptExample -Dsurefire.failIfNoSpecifiedTests=false -Dhub.script="$script" \
    2>&1 | grep -v -E 'WARN: Android SDK|^WARNING'
