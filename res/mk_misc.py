# Builds /misc (src/main/resources/misc) from res/misc.txt: one page of 10 rows x 14 values as
# GameLoop.loadBoard reads them: i32le c0..c11 (c0-c6, c11 percents; c7-c10 whole numbers), u8 c12, u8 c13.
# Rows go from the weakest computer player (row 0) to the strongest (row 9); '#' starts a comment.
import os
import struct
from container import write

rows = []
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'misc.txt')) as f:
    for line in f:
        line = line.split('#', 1)[0].split()
        if line:
            v = [int(x) for x in line]
            assert len(v) == 14, line
            rows.append(struct.pack('<12i', *v[:12]) + struct.pack('<BB', v[12], v[13]))
assert len(rows) == 10
write('misc', [b''.join(rows)])
