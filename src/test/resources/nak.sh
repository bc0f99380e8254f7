# Plays a reader that refuses the next 7-byte command frame with NAK.
dd bs=1 count=7 of=/dev/null 2>/dev/null
printf '\025'
sleep 5
