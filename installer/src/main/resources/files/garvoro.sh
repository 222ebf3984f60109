#!/bin/sh
# Starts GarvoRo from the folder it is installed in (it reads configs/ and props/ there).
cd "$(dirname "$0")" && exec java -jar garvoro.jar "$@"
