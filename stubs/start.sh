#!/bin/sh
# Stand-in for Amazon S3 and SNS: starts fauxqs in the background.
cd "$(dirname "$0")"
npm ci --silent
FAUXQS_INIT=init.json node_modules/.bin/fauxqs > fauxqs.log 2>&1 &
echo $! > fauxqs.pid
for i in $(seq 60); do curl -s localhost:4566 > /dev/null && exit 0; sleep 1; done
exit 1
