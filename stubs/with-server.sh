#!/bin/bash
# Usage: stubs/with-server.sh <command...>
# Starts the content-server stand-in on stubs/catalog (records in target/stub), waits until it is
# ready and its ports 80 and 8766 accept connections, runs the command, stops the server and exits
# with the command's status.
cd "$(dirname "$0")/.." || exit 1
mkdir -p target/stub
java stubs/ContentServer.java stubs/catalog target/stub > target/stub/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
up() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
ready() { grep -q "ContentServer ready" target/stub/server.log && up 80 && up 8766; }
for i in $(seq 60); do
	ready && break
	kill -0 $server 2>/dev/null || { echo "content server exited, see target/stub/server.log" >&2; exit 1; }
	sleep 1
done
ready || { echo "content server not ready after 60 s" >&2; exit 1; }
"$@"
status=$?
kill $server 2>/dev/null
wait $server 2>/dev/null
exit $status
