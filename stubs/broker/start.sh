#!/usr/bin/env bash
# Starts the stand-in MQTT broker (Debian's mosquitto, TLS on 127.0.0.1:8883) in the background.
set -euo pipefail
cd "$(dirname "$0")"
command -v mosquitto >/dev/null || { apt-get update && apt-get install -y mosquitto; }
(exec 3<>/dev/tcp/127.0.0.1/8883) 2>/dev/null && exit 0
mosquitto -c "$PWD/mosquitto.conf" -d
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/8883) 2>/dev/null && exit 0; sleep 0.1; done
echo "mosquitto did not start" >&2; exit 1
