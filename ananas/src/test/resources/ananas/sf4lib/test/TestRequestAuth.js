{"test":[
 {"id":"no_mechanism","request":{"class":"Auth"},"response":{"need":"mechanism","success":false,"mechanisms":["PLAIN"]}},
 {"id":"token","request":{"class":"Token","do":"new"},"response":{"success":true}},
 {"id":"register","request":{"class":"Auth","mechanism":"PLAIN","do":"register","auth":"dXNlcm5hbWU9YWxpY2UKcGFzc3dvcmQ9c2VjcmV0"},"response":{"success":true,"mechanism":"PLAIN"}},
 {"id":"register_again","request":{"class":"Auth","mechanism":"PLAIN","do":"register","auth":"dXNlcm5hbWU9YWxpY2UKcGFzc3dvcmQ9c2VjcmV0"},"response":{"success":false,"error":"auth_exists","mechanism":"PLAIN"}},
 {"id":"login_wrong_password","request":{"class":"Auth","mechanism":"PLAIN","do":"login","auth":"dXNlcm5hbWU9YWxpY2UKcGFzc3dvcmQ9d3Jvbmc="},"response":{"success":false,"error":"auth_not_found","mechanism":"PLAIN"}},
 {"id":"login","request":{"class":"Auth","mechanism":"PLAIN","do":"login","auth":"dXNlcm5hbWU9YWxpY2UKcGFzc3dvcmQ9c2VjcmV0"},"response":{"success":true,"mechanism":"PLAIN"}}
]}
