#!/usr/bin/env bash
# Starts stubs/backend.py, then the app under Robolectric as Android would (the manifest's
# Application, then the launcher) for each scenario given (default: all), printing what its
# screens show. The stand-in's tester phones pick the scenario: +15550102 a first-generation
# campaign (eligible), +15550103 a promotion (qp), +15550100 a second-generation one (fbs2),
# +15550104 no service (ineligible); "error" points the app at a path the stand-in refuses.
# Usage: bash stubs/start-app.sh [eligible|qp|fbs2|ineligible|error ...]
# Environment: PORT (8099; the uploads stand-in on PORT-2), BUILD_DIR (target), MVN_FLAGS (e.g. -o to build
# offline), DEBUG_BUILD (set: a debug build, whose second-generation browser also opens its internal settings and
# files a bug report after a shake).
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8099}
uport=$((port - 2))
build=$(realpath -m "${BUILD_DIR:-target}")
mkdir -p "$build"
python3 -c "import socket; [socket.create_server(('127.0.0.1', p)).close() for p in ($port, $uport)]" 2>/dev/null \
  || { echo "port $port or $uport is in use: set PORT" >&2; exit 1; }
python3 stubs/backend.py "$port" >"$build/start-backend.log" 2>&1 &
pid=$!
rm -f "$build/uploads.jsonl"
python3 stubs/uploads.py "$uport" "$build/uploads.jsonl" >"$build/start-uploads.log" 2>&1 &
upid=$!; trap 'kill $pid $upid 2>/dev/null || true' EXIT
until grep -q "stand-in on" "$build/start-backend.log"; do
  kill -0 $pid 2>/dev/null || { cat "$build/start-backend.log"; exit 1; }; sleep 0.2
done
out="$build/start-app.txt"; rm -f "$out"
mvn -q -B ${MVN_FLAGS:-} ${DEBUG_BUILD:+-Ddebug.build=true} test -Dbuild.dir="$build" -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.scenarios="${*:-eligible qp fbs2 ineligible error}" -Dstart.out="$out" \
  -Diorg.api.base="http://127.0.0.1:$port" -Duploads.base="http://127.0.0.1:$uport" >"$build/start-mvn.log" 2>&1 || { tail -50 "$build/start-mvn.log"; exit 1; }
cat "$out"
if [ -s "$build/uploads.jsonl" ]; then
  echo "== the uploads stand-in received"
  python3 -c "import json, sys; [print('  POST', r['path'], r['fields'].get('description', ''), *r['files']) for r in map(json.loads, open(sys.argv[1]))]" "$build/uploads.jsonl"
fi
