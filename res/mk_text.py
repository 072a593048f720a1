# Builds /TEXT (src/main/resources/TEXT) from res/TEXT.txt ("id<TAB>text" lines, '#' lines are comments,
# a text with spaces at an end is written in "quotes"). Page 0 as GameLoop.loadText reads it:
# u32le N, u32le end offsets of strings 0..N-1, then the UTF-8 bytes (string i = bytes[end[i-1]..end[i])).
import os
import struct
from container import write

texts = {}
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'TEXT.txt'), encoding='utf-8') as f:
    for line in f:
        line = line.rstrip('\n')
        if not line or line.startswith('#'):
            continue
        num, text = line.split('\t', 1)
        if len(text) >= 2 and text[0] == '"' and text[-1] == '"':
            text = text[1:-1]
        assert int(num) not in texts, num
        texts[int(num)] = text

count = max(texts) + 1
assert count >= 696 and sorted(texts) == list(range(count)), 'ids must run 0..N-1 without gaps'
data, ends = b'', []
for i in range(count):
    data += texts[i].encode('utf-8')
    ends.append(len(data))
int(texts[672])
write('TEXT', [struct.pack('<I', count) + b''.join(struct.pack('<I', e) for e in ends) + data])
