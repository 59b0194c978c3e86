{"test":[
 {"id":"new","request":{"class":"Token","do":"new"},"response":{"success":true}},
 {"id":"get","request":{"class":"Token","do":"get"},"response":{"success":true}},
 {"id":"open","request":{"class":"Token","do":"open"},"response":{"success":true}},
 {"id":"close","request":{"class":"Token","do":"close"},"response":{"success":true}},
 {"id":"get_closed","request":{"class":"Token","do":"get"},"response":{"success":false,"error":"need_token"}},
 {"id":"get_never_issued","request":{"class":"Token","do":"get","token":"00000000000000000000000000000000000000000000000000000000000000ff"},"response":{"success":false,"error":"need_token"}}
]}
